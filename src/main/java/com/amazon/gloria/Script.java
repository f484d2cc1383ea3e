package com.amazon.gloria;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations that mark which Java members an {@link IScriptContext} exposes to scripts.
 */
public final class Script {
    /**
     * Not instantiable. Every annotation here has RUNTIME retention, so it stays readable by
     * reflection while the app runs. A weaker retention would hide it from reflection.
     */
    private Script() {}

    /** Static members of the annotated class wrap instances of value for scripts. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Wrapper {
        /**
         * The Java class whose instances the static members wrap.
         */
        Class<?> value();

        String name() default "";
    }

    /** The annotated class resolves script property reads on instances of value. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ProxyObject {
        /**
         * Property reads on instances of this class go to the PROXY_GET method.
         */
        Class<?> value();
    }

    /** The static (instance, name) method that answers property reads of a proxy object. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface PROXY_GET {
    }

    /** A static method callable from scripts; its first parameter is the wrapped instance. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface METHOD {
    }

    /** A static getter of the named script property. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface GET {
        /**
         * The script-side property name, independent of the Java method's name.
         */
        String value();
    }

    /** A static setter of the named script property. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface SET {
        /**
         * Setter name as scripts see it; it may differ from the getter's method.
         */
        String value();
    }

    /** A static field exposed to scripts as a constant. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface CONSTANT {
    }
}
