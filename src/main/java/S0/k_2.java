package S0;

/** Track selection parameters. */
public class k_2 {
}
