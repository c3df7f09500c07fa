package com.game.privatelib;

/**
 * 注意：这些值必须与实际资源文件中的ID一致，否则运行时可能无法正确引用资源
 */
public final class R {

  // 私有构造函数防止实例化
  private R() {}

  /**
   * 布局资源
   */
  public static final class layout {
    public static int privacy_popup = 2131492956;

    private layout() {} // 防止实例化
  }

  /**
   * 控件ID资源
   */
  public static final class id {
    public static int tv_policy_content = 2131296985;
    public static int btn_agree = 2131296446;
    public static int btn_refuse = 2131296447;

    private id() {} // 防止实例化
  }

  /**
   * 可绘制资源
   */
  public static final class drawable {
    public static int btn_green = 2131165307;
    public static int btn_red = 2131165312;
    public static int popup_bg = 2131165369;

    private drawable() {} // 防止实例化
  }

  public static final class style {
    public static int AppTheme = 2131755014;
    public static int TransparentDialog = 2131755308;
    private style() {} // 防止实例化
  }
}
