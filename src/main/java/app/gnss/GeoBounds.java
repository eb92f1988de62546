/*
 * Turns base64-encoded text of comma-separated numbers into a bounds object with an empty label,
 * returning null for blank, undecodable, too short or non-numeric input; fields past the fourth
 * are ignored.
 */
package app.gnss;

import dispatch.TextCodec;

import app.iod2.DeviceUtil;

import bounds.BaseBounds;

public final class GeoBounds extends BaseBounds {
   public String label;

   public static GeoBounds parse(String rawText) {
      if (!DeviceUtil.isBlank(rawText)) {
         try {
            byte[] bytes = TextCodec.base64Decode(2, rawText.getBytes());
            String[] parts = new String(bytes).split(",");
            if (parts.length >= 4) {
               // Fields arrive as x1, x2, y1, y2 and are reordered for the constructor: "1,2,3,4"
               // becomes GeoBounds(1, 3, 2, 4).
               double x1 = Double.parseDouble(parts[0].trim());
               double x2 = Double.parseDouble(parts[1].trim());
               double y1 = Double.parseDouble(parts[2].trim());
               double y2 = Double.parseDouble(parts[3].trim());
               GeoBounds result = new GeoBounds(x1, y1, x2, y2);
               result.label = "";
               return result;
            }
         } catch (Exception ignored) {
            // Malformed input yields null.
         }

         return null;
      } else {
         return null;
      }
   }

   public GeoBounds(double x1, double y1, double x2, double y2) {
      super(x1, y1, x2, y2);
   }
}
