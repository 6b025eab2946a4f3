/*
 * Putting this on a configuration class imports NnlibCommonConfig and, with it, that class's
 * component scan.
 */
package cz.nn.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(value=ElementType.TYPE)
@Import(NnlibCommonConfig.class)
public @interface NnlibCommonEnable {

}
