package sort.ball.color.puzzle.sorting.tube.game;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sort.ball.color.puzzle.sorting.tube.game";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1254;
  public static final String VERSION_NAME = "1.2.5";
}
