// Stand-in for SVGAPlayer's SVGAVideoEntity: not served here. Holds the raw bytes of the loaded asset;
// nothing is parsed.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
