package org.obdarix;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
  public static final class drawable {
    public static final int drawable_title_btn_start=0x7f02005e;
    public static final int ic_planet_shooting_1=0x7f02019f;
    public static final int ic_title_bg=0x7f0201b3;
    public static final int ic_title_btn_start_l=0x7f0201c0;
    public static final int ic_title_btn_start_s=0x7f0201c1;
    public static final int icon=0x7f02021b;
  }
  public static final class id {
    public static final int surfaceView=0x7f0c010d;
    public static final int titleBtnStart=0x7f0c003f;
  }
  public static final class layout {
    public static final int main=0x7f03002d;
  }
  public static final class string {
    public static final int app_name=0x7f070000;
    public static final int description=0x7f070001;
  }
  public static final class style {
    public static final int AppTheme=0x7f080000;
    public static final int MainTheme=0x7f080001;
    public static final int NoBackgroundTheme=0x7f080002;
    public static final int titleDialog=0x7f080003;
  }
}
