// Stand-in for androidx.media3.datasource.TransferListener (media3 is served only as AARs).
package androidx.media3.datasource;

/** Told about the transfers of a data source. */
public interface TransferListener {
}
