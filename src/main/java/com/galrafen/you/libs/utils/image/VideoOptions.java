/*
 * Plain settings holder for video picking and recording; its defaults give quality 1, a 60-second
 * recording and one video.
 */
package com.galrafen.you.libs.utils.image;

public class VideoOptions {
    public int quality = 1;
    public int maxSecond;
    public int minSecond;
    public int recordVideoSecond = 60;
    public int videoCount = 1;
    public boolean isRecordSelected = false;
    public boolean isCamera = false;
    public boolean isCameraFront = false;
}
