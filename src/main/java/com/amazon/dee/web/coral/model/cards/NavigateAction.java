/*
 * Action that adds a route, a route add-on component, a service name and musicCustomerId to the
 * base action text.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class NavigateAction extends CardAction {

    private String musicCustomerId;
    private String route;
    private String routeAddOnComponent;
    private String serviceName;

    @Override
    public int hashCode() {
        return Helper.hash(super.hashCode(), classNameHashCode, musicCustomerId, route, routeAddOnComponent, serviceName);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NavigateAction)) {
            return false;
        }
        NavigateAction other = (NavigateAction) o;
        // super.equals is evaluated first. A mismatch in mainText, subText or subTextRoute returns
        // false before any of the four navigation fields are compared.
        return super.equals(o) &&
                Helper.equals(musicCustomerId, other.musicCustomerId) &&
                Helper.equals(route, other.route) &&
                Helper.equals(routeAddOnComponent, other.routeAddOnComponent) &&
                Helper.equals(serviceName, other.serviceName);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.NavigateAction");
}
