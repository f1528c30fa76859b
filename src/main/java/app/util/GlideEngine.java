package app.util;

/**
 * The image engine handed to PictureSelector's loadImageEngine by {@link PictureHelper}. The
 * pickers here are the system camera and gallery, which load their own images, so the engine is
 * only passed along.
 */
public class GlideEngine {

    public static final GlideEngine INSTANCE = new GlideEngine();

    public static GlideEngine getInstance() {
        return INSTANCE;
    }
}
