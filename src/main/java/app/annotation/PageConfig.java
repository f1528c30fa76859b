package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
/**
 * Base activity annotation to setup Page meta data setup(all configuration are optional)
 */
public @interface PageConfig {
    // -1 means unset. ToolbarActivity skips title and action members left at -1.
    int contentViewId() default -1;

    int toolbarTitle() default -1;

    int toolbarIndicator() default -1;

    int toolbarDo() default -1;

    int toolbarDoTitle() default -1;
}
