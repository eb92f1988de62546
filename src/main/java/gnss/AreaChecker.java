package gnss;

/**
 * Which kind of area a position is in for 3DMA: 2 or 3 inside a modelled area (2 city, 3 dense
 * city), 0 outside. The areas are boxes with their model (modelInfo is that of the last hit).
 */
public class AreaChecker {
    public final java.util.List<double[]> boxes = new java.util.ArrayList<>();
    public final java.util.List<Integer> kinds = new java.util.ArrayList<>();
    public final java.util.List<ModelInfo> models = new java.util.ArrayList<>();
    public volatile ModelInfo modelInfo;

    /** Adds the box [minLat, minLng, maxLat, maxLng] of kind with its model. */
    public void add(double minLat, double minLng, double maxLat, double maxLng, int kind, ModelInfo model) {
        boxes.add(new double[] {minLat, minLng, maxLat, maxLng});
        kinds.add(kind);
        models.add(model);
    }

    public int check(double lat, double lng) {
        for (int i = 0; i < boxes.size(); i++) {
            double[] b = boxes.get(i);
            if (lat >= b[0] && lat <= b[2] && lng >= b[1] && lng <= b[3]) {
                modelInfo = models.get(i);
                return kinds.get(i);
            }
        }
        return 0;
    }
}
