package dispatch;

public final class IntArrays {
    /** The index of the first target in array[start, end), or -1. */
    public static int indexOf(int target, int[] array, int start, int end) {
        for (int i = start; i < end; i++) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }
}
