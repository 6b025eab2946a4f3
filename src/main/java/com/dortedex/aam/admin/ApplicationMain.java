/*
 * Boots the Spring application with DataSource auto-configuration excluded, so no JDBC data source
 * is created automatically, and with NnlibCommonEnable applied on top of the usual Spring Boot
 * setup.
 */
package com.dortedex.aam.admin;

import cz.nn.configuration.NnlibCommonEnable;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;

/**
 * Main class to start the application.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@NnlibCommonEnable
public class ApplicationMain {

  public static void main(String[] args) {
    SpringApplication.run(ApplicationMain.class, args);
  }

}
