package cz.nn.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Scans common classes that are used by all nn libs
 */
@Configuration
@ComponentScan({"cz.nn", "com.dortedex.aam.admin"})
public class NnlibCommonConfig {

}
