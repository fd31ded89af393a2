package me.wellelia.circleprogressbarlib;

public final class R {
  public static final class attr {
    public static final int cpbBackgroundColor=0x7f010164;
    public static final int cpbForegroundColor=0x7f010163;
    public static final int cpbMaxAngle=0x7f01016a;
    public static final int cpbNeedAnim=0x7f010168;
    public static final int cpbNeedShowText=0x7f010169;
    public static final int cpbProgressTextColor=0x7f010165;
    public static final int cpbStartAngle=0x7f010167;
    public static final int cpbStrokeWidth=0x7f010166;
    public static final int cpbWholeBackgroundColor=0x7f010162;
    public static final int lpbBackgroundColor=0x7f0101bf;
    public static final int lpbImageHeight=0x7f0101c7;
    public static final int lpbImageWidth=0x7f0101c6;
    public static final int lpbNeedAnim=0x7f0101c5;
    public static final int lpbNeedShowText=0x7f0101c4;
    public static final int lpbOrientation=0x7f0101c8;
    public static final int lpbProgressColor=0x7f0101c2;
    public static final int lpbProgressImage=0x7f0101c0;
    public static final int lpbProgressTextColor=0x7f0101c3;
    public static final int lpbSecondaryProgressImage=0x7f0101c1;
  }
  public static final class id {
    public static final int horizontal=0x7f12004c;
    public static final int vertical=0x7f12004d;
  }
  public static final class string {
    public static final int app_name=0x7f0a007e;
  }
  public static final class styleable {
    public static final int[] CircleProgressBar=new int[]{ 0x7f010162, 0x7f010163, 0x7f010164, 0x7f010165, 0x7f010166, 0x7f010167, 0x7f010168, 0x7f010169, 0x7f01016a };
    public static final int CircleProgressBar_cpbBackgroundColor=2;
    public static final int CircleProgressBar_cpbForegroundColor=1;
    public static final int CircleProgressBar_cpbMaxAngle=8;
    public static final int CircleProgressBar_cpbNeedAnim=6;
    public static final int CircleProgressBar_cpbNeedShowText=7;
    public static final int CircleProgressBar_cpbProgressTextColor=3;
    public static final int CircleProgressBar_cpbStartAngle=5;
    public static final int CircleProgressBar_cpbStrokeWidth=4;
    public static final int CircleProgressBar_cpbWholeBackgroundColor=0;
    public static final int[] LineProgressBar=new int[]{ 0x7f0101bf, 0x7f0101c0, 0x7f0101c1, 0x7f0101c2, 0x7f0101c3, 0x7f0101c4, 0x7f0101c5, 0x7f0101c6, 0x7f0101c7, 0x7f0101c8 };
    public static final int LineProgressBar_lpbBackgroundColor=0;
    public static final int LineProgressBar_lpbImageHeight=8;
    public static final int LineProgressBar_lpbImageWidth=7;
    public static final int LineProgressBar_lpbNeedAnim=6;
    public static final int LineProgressBar_lpbNeedShowText=5;
    public static final int LineProgressBar_lpbOrientation=9;
    public static final int LineProgressBar_lpbProgressColor=3;
    public static final int LineProgressBar_lpbProgressImage=1;
    public static final int LineProgressBar_lpbProgressTextColor=4;
    public static final int LineProgressBar_lpbSecondaryProgressImage=2;
  }
}
