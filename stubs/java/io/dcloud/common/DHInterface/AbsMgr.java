package io.dcloud.common.DHInterface;

/** Stand-in for the web runtime's feature manager type; only passed to IFeature.init. */
public abstract class AbsMgr {
}
