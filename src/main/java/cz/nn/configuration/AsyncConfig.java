/*
 * Turns on Spring's @Async processing and, only when app.sw_profile is sw_netspeaker, declares the
 * applicationTaskExecutor pool, built by Spring Boot's TaskExecutorBuilder so its pool settings
 * come from that builder.
 */
package cz.nn.configuration;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.task.TaskExecutorBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
@EnableAsync
public class AsyncConfig {

    /**
     * <p>DEF_PROCESSOR_FOR_REST_API_SW_NETSPEAKER</>
     */
    @Bean
    @ConditionalOnExpression("'${app.sw_profile}'.equals('sw_netspeaker')")
    public ThreadPoolTaskExecutor applicationTaskExecutor(TaskExecutorBuilder builder) {
        return builder.build();
    }

}
