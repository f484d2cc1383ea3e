package amazon.fluid.widget;

/**
 * State factory of the content containers (covers and rows).
 */
class ContentStateFactory extends AbstractStateFactory {
}
