package com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces;

/**
 * Kind of speaker group an alias names.
 */
public enum AliasType {
    /// A group of speakers that play together.
    CLUSTER,
    /// Bonded speakers that act as one device.
    TUPLE
}
