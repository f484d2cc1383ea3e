package com.amazon.gloria;

import java.io.Closeable;

/**
 * A script engine context that templates can call functions in. Wrapper classes annotated with
 * {@link Script.Wrapper} or {@link Script.ProxyObject} expose Java objects to scripts.
 */
public interface IScriptContext extends Closeable {

    void registerWrapper(Class<?> wrapper);

    void registerObject(String name, Object object);

    /**
     * Failures surface as ScriptException. The context itself is released through close(), as a
     * Closeable.
     */
    Object call(String function, Object[] args) throws ScriptException;
}
