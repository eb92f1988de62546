package g8;

/** The plugin binding a surface producer belongs to. */
public class l_2 {
}
