package ralbevan.GSFlipClockWallpaperTrial;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
