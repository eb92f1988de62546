/*
 * Distribution channel; InitThread writes its name to AndroidEnv.channel, defaulting to STANDARD.
 */
package app.startup;

public enum ChannelType {
    STANDARD, WANXIANG
}
