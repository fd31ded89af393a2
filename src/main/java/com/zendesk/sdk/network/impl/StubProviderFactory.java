package com.zendesk.sdk.network.impl;

import com.zendesk.logger.Logger;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

/**
 * Creates stub providers via proxy reflection.
 * For any call of any method on the proxied interface, a stub result is returned.
 * If ZendeskCallback is provided as an argument, it is notified with a stub error, otherwise
 * nothing else happens.
 */
class StubProviderFactory {

    private static final String LOG_TAG = "StubProviderFactory";

    /**
     * For a given interface clazz, returns a stub provider for it.
     * @param clazz Class to get provider for.
     * @param <E> Type clazz, which gives you the stub provider of this type.
     * @return Stub provider, or null if the proxy could not be created.
     */
    @SuppressWarnings("unchecked")
    static <E> E getStubProvider(Class<E> clazz) {
        try {
            // The proxy implements only clazz, so clazz must be an interface visible to its own
            // class loader. Otherwise the exception lands in the catch below and null is returned.
            return (E) Proxy.getProxyClass(
                    clazz.getClassLoader(), clazz)
                    .getConstructor(InvocationHandler.class)
                    .newInstance(new ZendeskCallbackInvocationHandler(clazz));
        } catch (Exception e ) {
            Logger.w(LOG_TAG, "Unable to create stub provider. Error: %s", e.getMessage());
        }

        return null;
    }

    /**
     * Invocation handler which does two things.
     * Firsts it logs what it has done.
     * Secondly, in case ZendeskCallback exist in it's arguments, notifies it about error.
     */
    private static class ZendeskCallbackInvocationHandler implements InvocationHandler {
        private Class clazz;

        ZendeskCallbackInvocationHandler(Class clazz) {
            this.clazz = clazz;
        }

        /**
         * Every method, including toString, equals and hashCode, returns null. For a primitive
         * return type the proxy then throws NullPointerException.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            // try to find ZendeskCallback, if such exists.
            ZendeskCallback callback = null;
            // args is null for methods that take no parameters.
            if (args != null) {
                for (Object arg : args) {
                    if (arg instanceof ZendeskCallback) {
                        callback = (ZendeskCallback) arg;
                        // Only the first ZendeskCallback argument is notified.
                        break;
                    }
                }
            }

            // build message and log
            String tag = this.clazz.getSimpleName();
            String message = String.format(Locale.US, "Zendesk not initialised! " +
                    "You tried to call: %s#%s(...)", tag, method.getName());
            // Logged at debug level under the interface's simple name, not under LOG_TAG.
            Logger.d(tag, message);

            // notify the callback, if one was passed
            if (callback != null) {
                callback.onError(new ErrorResponseAdapter(message));
            }

            // return null for all.
            return null;
        }
    }

}
