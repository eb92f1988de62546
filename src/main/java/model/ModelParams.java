package model;

/** A decision tree: child nodes, split thresholds, split features (-2 at a leaf) and leaf classes. */
public class ModelParams {
    public final int[] left;
    public final int[] right;
    public final double[] thresholds;
    public final int[] features;
    public final int[] classes;

    public ModelParams(int[] left, int[] right, double[] thresholds, int[] features, int[] classes) {
        this.left = left;
        this.right = right;
        this.thresholds = thresholds;
        this.features = features;
        this.classes = classes;
    }

    /** Walks from node down to a leaf (values at or below a threshold go left) and gives its class. */
    public int predict(double[] values, int node) {
        while (this.features[node] != -2) {
            node = values[this.features[node]] <= this.thresholds[node] ? this.left[node] : this.right[node];
        }
        return this.classes[node];
    }
}
