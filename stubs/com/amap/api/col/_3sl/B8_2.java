// Stand-in for the AMap location client's scan settings (obfuscated name B8_2) the host passes in
// its init options; the engine keeps it in its scanner (U5_2).
package com.amap.api.col._3sl;

public class B8_2 {
}
