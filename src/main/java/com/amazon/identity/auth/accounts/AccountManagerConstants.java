/*
 * Groups constant types for account handling: an empty base parameter class, a token-parameter
 * subclass holding a token-type enum, and enums for locales and token exchanger kinds.
 */
package com.amazon.identity.auth.accounts;

public final class AccountManagerConstants {
    public static class BaseParams {
    }

    public static final class GetTokenParams extends BaseParams {
        public enum TOKEN_TYPE {
            ACCESS_TOKEN,
            DELEGATED_ACCESS_TOKEN;
        }
    }

    public enum LOCALE {
        US,
        DE,
        UK,
        JP,
        FR,
        CA,
        ES,
        CN
    }

    public enum TOKEN_EXCHANGER_TYPE {
        REFRESH_FOR_ACCESS,
        DMS_FOR_ACCESS,
        REFRESH_FOR_COOKIES
    }
}
