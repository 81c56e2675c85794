// Stand-in for the game server's event annotation: marks a listener method that the stand-in
// host calls for events of its parameter type (and subclasses).
package net.risingworld.api.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventMethod {
    Threading value() default Threading.Sync;
}
