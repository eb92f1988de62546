/*
 * Serializes raw GNSS clock, satellite-status and measurement values into FlatBuffers tables for
 * upload. Each method opens its own table, so no other table may be open on the builder when it is
 * called. Any nested object, such as the one behind codeTypeOffset, must be written before
 * createMeasurement starts.
 */
package encoding;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers writers of the GNSS raw-signal upload tables (clock, satellite, measurement). Each
 * create method writes one table, its fields in slot order of the arguments, and returns its
 * offset; marker keeps the offset of the last table written.
 */
public final class GnssEncoder {
    /**
     * Static and unsynchronized, so it holds the offset from whichever create call finished last,
     * across all builders.
     */
    public static int marker;

    private GnssEncoder() {
    }

    public static int createClock(FlatBufferBuilder writer, double bias, double biasUncertainty, double drift,
                                  double driftUncertainty, long fullBias, int discontinuityCount,
                                  int leapSecond, long timeNanos, double timeUncertainty,
                                  long elapsedRealtimeNanos, double elapsedRealtimeUncertainty) {
        // Fields are added 8-byte values first, then 4-byte values, so the builder inserts less
        // alignment padding. The slot numbers, not the call order, fix each field's place in the
        // table.
        writer.startTable(11);
        // Each add passes 0 as the default, so a zero value is left out of the buffer and still
        // reads back as 0.
        writer.addDouble(10, elapsedRealtimeUncertainty, 0);
        writer.addLong(9, elapsedRealtimeNanos, 0);
        writer.addDouble(8, timeUncertainty, 0);
        writer.addLong(7, timeNanos, 0);
        writer.addLong(4, fullBias, 0);
        writer.addDouble(3, driftUncertainty, 0);
        writer.addDouble(2, drift, 0);
        writer.addDouble(1, biasUncertainty, 0);
        writer.addDouble(0, bias, 0);
        writer.addInt(6, leapSecond, 0);
        writer.addInt(5, discontinuityCount, 0);
        return marker = writer.endTable();
    }

    public static int createSatellite(FlatBufferBuilder writer, byte usedInFix, int svid, double cn0DbHz,
                                      double elevation, double azimuth, int constellationType,
                                      byte hasAlmanac, byte hasEphemeris, double carrierFrequencyHz) {
        writer.startTable(9);
        // Doubles are narrowed to 4-byte floats here. For example, 1575420000.0 Hz is stored as
        // 1575420032.0, the nearest float.
        writer.addFloat(8, (float) carrierFrequencyHz, 0);
        writer.addInt(5, constellationType, 0);
        writer.addFloat(4, (float) azimuth, 0);
        writer.addFloat(3, (float) elevation, 0);
        writer.addFloat(2, (float) cn0DbHz, 0);
        writer.addInt(1, svid, 0);
        // A flag byte of 0 is not written at all.
        writer.addByte(7, hasEphemeris, 0);
        writer.addByte(6, hasAlmanac, 0);
        writer.addByte(0, usedInFix, 0);
        return marker = writer.endTable();
    }

    public static int createMeasurement(FlatBufferBuilder writer, int svid, double timeOffsetNanos, double cn0DbHz,
                                        double snrInDb, float carrierFrequencyHz, long carrierCycles,
                                        double carrierPhase, double carrierPhaseUncertainty,
                                        double pseudorangeRate, int codeTypeOffset, int state,
                                        int accumulatedDeltaRangeState, double accumulatedDeltaRange,
                                        double accumulatedDeltaRangeUncertainty, long receivedSvTimeNanos,
                                        long receivedSvTimeUncertaintyNanos, double agcLevelDb,
                                        int constellationType, int multipathIndicator,
                                        double pseudorangeRateUncertainty) {
        writer.startTable(20);
        writer.addDouble(19, pseudorangeRateUncertainty, 0);
        writer.addDouble(16, agcLevelDb, 0);
        writer.addLong(15, receivedSvTimeUncertaintyNanos, 0);
        writer.addLong(14, receivedSvTimeNanos, 0);
        writer.addDouble(13, accumulatedDeltaRangeUncertainty, 0);
        writer.addDouble(12, accumulatedDeltaRange, 0);
        writer.addDouble(8, pseudorangeRate, 0);
        writer.addDouble(7, carrierPhaseUncertainty, 0);
        writer.addDouble(6, carrierPhase, 0);
        writer.addLong(5, carrierCycles, 0);
        writer.addDouble(3, snrInDb, 0);
        writer.addDouble(2, cn0DbHz, 0);
        writer.addDouble(1, timeOffsetNanos, 0);
        writer.addInt(18, multipathIndicator, 0);
        writer.addInt(17, constellationType, 0);
        writer.addInt(11, accumulatedDeltaRangeState, 0);
        writer.addInt(10, state, 0);
        // The offset must refer to an object already written to this builder, since FlatBuffers
        // does not allow creating objects while a table is open. An offset of 0 is omitted.
        writer.addOffset(9, codeTypeOffset, 0);
        writer.addFloat(4, carrierFrequencyHz, 0);
        writer.addInt(0, svid, 0);
        return marker = writer.endTable();
    }
}
