/*
 * Reads three fields from the given object and keeps each in a public final field, cast to its
 * config type. A value of the wrong runtime type throws ClassCastException during construction.
 */
package app.util;

public final class BuilderFieldHolder {
    public final ConfigSnapshot primary;
    public final SecondaryConfig secondary;
    public final TertiaryConfig tertiary;

    public BuilderFieldHolder(com.amap.api.col._3sl.E_2 builder) {
        this.primary = (ConfigSnapshot) builder.b;
        this.secondary = (SecondaryConfig) builder.c_2;
        this.tertiary = (TertiaryConfig) builder.d;
    }
}
