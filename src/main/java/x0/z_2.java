package x0;

/** Told about the transfers of a data source (TransferListener). */
public interface z_2 {
}
