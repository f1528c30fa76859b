/*
 * Holds static int state shared by screens, such as visibleState.
 */
package app.ui.state;

public class PageVisibilityState {

  public static int stateOne = 1;
  //当前可见界面
  public static int visibleState = 1;
  public static int stateLimit = 6;

}
