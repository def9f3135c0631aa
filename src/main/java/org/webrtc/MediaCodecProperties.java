/*
 * Holds fixed tables of hardware codec entries for H.264, VP8 and VP9. Each entry pairs a
 * codec-name prefix with a minimum SDK level and a bitrate adjustment mode. The H.264 and VP9
 * tables are arrays built once. The VP8 table is rebuilt on each call, because one of its entries
 * depends on a field trial. A static list of decoder names is filled once when the class loads.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaCodecProperties {

  /**
   * Immutable entry whose fields are set only by the package-private constructor, so only code in
   * this package creates entries.
   */
  public static class MediaCodecProperty {
    /**
     * Leading part of a codec component name; the same prefix can appear in several tables with
     * different SDK levels.
     */
    public final String codecPrefix;
    /**
     * Lowest Android API level for this entry; for example, "OMX.Exynos." needs 21 for H.264 but
     * 23 for VP8 and VP9.
     */
    public final int minSdk;
    public final BitrateAdjustmentType bitrateAdjustmentType;

    MediaCodecProperty(String codecPrefix, int minSdk,
                       BitrateAdjustmentType bitrateAdjustmentType) {
      this.codecPrefix = codecPrefix;
      this.minSdk = minSdk;
      this.bitrateAdjustmentType = bitrateAdjustmentType;
    }
  }

  public enum BitrateAdjustmentType {
    // No bitrate adjustment.
    NO_ADJUSTMENT,
    // Framerate based bitrate adjustment is required for HW H264 on Exynos chips.
    FRAMERATE_ADJUSTMENT,
    // Bitrate adjustment based on feedback from encoder is required for
    // some HW encoders on Mediatek, TI and IMG Topaz chips.
    DYNAMIC_ADJUSTMENT,
  }

  public static final MediaCodecProperty qcomH264HwProperties = new MediaCodecProperty(
      "OMX.qcom.", 19, BitrateAdjustmentType.NO_ADJUSTMENT);
  public static final MediaCodecProperty exynosH264HwProperties = new MediaCodecProperty(
      "OMX.Exynos.", 21, BitrateAdjustmentType.FRAMERATE_ADJUSTMENT);
  public static final MediaCodecProperty allwinnerH264HwProperties = new MediaCodecProperty(
      "OMX.allwinner.", 21, BitrateAdjustmentType.NO_ADJUSTMENT);
  public static final MediaCodecProperty imgTOPAZH264HwProperties = new MediaCodecProperty(
      "OMX.IMG.", 21, BitrateAdjustmentType.DYNAMIC_ADJUSTMENT);
  public static final MediaCodecProperty mtkH264HwProperties = new MediaCodecProperty(
      "OMX.MTK.", 19, BitrateAdjustmentType.DYNAMIC_ADJUSTMENT);
  public static final MediaCodecProperty tiH264HwProperties = new MediaCodecProperty(
      "OMX.TI.", 19, BitrateAdjustmentType.DYNAMIC_ADJUSTMENT);
  /**
   * Six entries in declaration order: three with dynamic adjustment, one with framerate adjustment
   * and two with none.
   */
  public static final MediaCodecProperty[] h264HwList = new MediaCodecProperty[]{
      qcomH264HwProperties,
      exynosH264HwProperties,
      allwinnerH264HwProperties,
      imgTOPAZH264HwProperties,
      mtkH264HwProperties,
      tiH264HwProperties
  };

  public static final MediaCodecProperty qcomVp8HwProperties = new MediaCodecProperty(
      "OMX.qcom.", 19, BitrateAdjustmentType.NO_ADJUSTMENT);
  public static final MediaCodecProperty exynosVp8HwProperties = new MediaCodecProperty(
      "OMX.Exynos.", 23, BitrateAdjustmentType.DYNAMIC_ADJUSTMENT);
  public static final MediaCodecProperty intelVp8HwProperties = new MediaCodecProperty(
      "OMX.Intel.", 21, BitrateAdjustmentType.NO_ADJUSTMENT);
  /**
   * Returns a new array on each call, so field trial changes take effect. The first two entries
   * are always present, and the third is added only when the "WebRTC-IntelVP8" trial value equals
   * "Enabled". The result therefore has length 2 or 3.
   */
  public static MediaCodecProperty[] vp8HwList() {
    ArrayList<MediaCodecProperty> properties = new ArrayList<MediaCodecProperty>();
    properties.add(qcomVp8HwProperties);
    properties.add(exynosVp8HwProperties);
    if (PeerConnectionFactory.fieldTrialsFindFullName("WebRTC-IntelVP8").equals("Enabled")) {
      properties.add(intelVp8HwProperties);
    }
    // Passes an array of exactly the list size, so toArray fills that array and returns it.
    return properties.toArray(new MediaCodecProperty[properties.size()]);
  }

  public static final MediaCodecProperty qcomVp9HwProperties = new MediaCodecProperty(
      "OMX.qcom.", 23, BitrateAdjustmentType.NO_ADJUSTMENT);
  public static final MediaCodecProperty exynosVp9HwProperties = new MediaCodecProperty(
      "OMX.Exynos.", 23, BitrateAdjustmentType.NO_ADJUSTMENT);
  /**
   * Both VP9 entries require API level 23 and no bitrate adjustment.
   */
  public static final MediaCodecProperty[] vp9HwList = new MediaCodecProperty[]{
      qcomVp9HwProperties,
      exynosVp9HwProperties
  };

  /**
   * Public mutable list; the static initializer below adds its single starting entry once, when
   * the class loads.
   */
  public static List<String> decoderBlackList = new ArrayList<>();

  static {

    decoderBlackList.add("vivo X5Pro D");

  }
};
