package app.ui.state;

/**
 * Global mutable page state; any class can read or write these fields.
 */
public class PageVisibilityState {

  public static int stateOne = 1;
  //当前可见界面
  public static int visibleState = 1;
  public static int stateLimit = 6;
  //生化、生活方式标签页当前所在的页
  public static int biochemistryPage;
  public static int lifePage;

}
