/*
 * Exposes the server configuration, the network management settings and the logged-in admin user
 * as a REST resource under /api/v1/config. Each endpoint is either a GET that returns JSON or a
 * PUT that consumes JSON and replies with no body. Every endpoint passes straight through to
 * ConfigService, with no checks or conversion here.
 */
package com.dortedex.aam.admin.publicapi.config;

import com.dortedex.aam.admin.api.json.GlobalServerJson;
import com.dortedex.aam.admin.api.json.NetManagementJson;
import com.dortedex.aam.admin.api.json.UserJson;
import com.dortedex.aam.admin.service.ConfigService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The explicit bean name replaces the default configController that Spring would derive from the
 * class name. SecurityRequirement adds the access_token scheme to the OpenAPI description.
 */
@RestController("ConfigControllerApi")
@RequestMapping(value = "/api/v1/config")
@SecurityRequirement(name = "access_token")
@Tag(name = "Config", description = "Config resource is used to get or update a configuration.")
public class ConfigController {

	@Autowired
	private ConfigService configService;

	/**
	 * Vraci glogbal server
	 */
	@Operation(summary = "A GET request to get the configuration of server.")
	@ApiResponses(value = {
			@ApiResponse(
				responseCode = "200",
				description = "Actual configuration"
			)
	})
	@GetMapping(value = "server", produces = MediaType.APPLICATION_JSON_VALUE)
	public GlobalServerJson getGlobalServer() {
		// Served at GET /api/v1/config/server. The service result is returned unchanged, and
		// Spring writes it as JSON.
		var globalServerJson = configService.getGlobalServer();
		return globalServerJson;
	}

	
	/**
	 * Vraci aktualni zapis o portu reproboxu
	 */
	@Operation(summary = "A GET request to get the server network data.")
	@ApiResponses(value = {
			@ApiResponse(
				responseCode = "200",
				description = "Actual speaker port"
			)
	})
	@GetMapping(value = "netManagement", produces = MediaType.APPLICATION_JSON_VALUE)
	public NetManagementJson getNetManagement() {
		// Served at GET /api/v1/config/netManagement. The service result is passed through
		// unchanged.
		var msgbtJson = configService.getNetManagement();
		return msgbtJson;
	}
	
	/**
	 * Updatuje hodnoty globalserver
	 */
	@Operation(summary = "A PUT request for updating server configuration.")
	@ApiResponses(value = {
			@ApiResponse(
				responseCode = "204",
				description = "Updated configuration"
			)
	})
	@PutMapping(value = "server", consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateGlobalServer(@RequestBody GlobalServerJson globalServerJson) {
		// The method returns nothing, so with ResponseStatus a successful call answers 204 No
		// Content. Exceptions from the service are not caught here.
		configService.updateGlobalServer(globalServerJson);
	}
	 /**
	  * PUT counterpart of getNetManagement at the same path. The consumes setting limits accepted
	  * bodies to JSON.
	  */
	 @Operation(summary = "A PUT request for updating server network data.")
	@ApiResponses(value = {
			@ApiResponse(
				responseCode = "204",
				description = "Updated speaker port"
			)
	})
	@PutMapping(value = "netManagement", consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.NO_CONTENT)
		public void updateNetManagement(@RequestBody NetManagementJson msgbtJson) {
		// The deserialized body goes to the service as is, and success yields 204 No Content.
		configService.updateNetManagement(msgbtJson);
	}
     /**
      * Returns the admin user as supplied by ConfigService. Leaving out the password, as the
      * summary states, is up to the service, because nothing here removes it.
      */
     @Operation(summary = "A GET request to get the configuration of actually logged in user. Password is not returned.")
	@ApiResponses(value = {
			@ApiResponse(
				responseCode = "200",
				description = "Actual admin user"
			)
	})
	@GetMapping(value = "adminUser", produces = MediaType.APPLICATION_JSON_VALUE)
		public UserJson getAdminuser() {
		var userJson = configService.getAdminuser();
		return userJson;
	}
	
	 /**
	  * The body can carry the admin user's password in readable form, as the summary notes. It is
	  * handed to the service without any change in this controller.
	  */
	 @Operation(summary = "A PUT request for updating the actually logged in user, especially his/her password. Note the endpoint must be on secured endpoint (https) because data travel in plain form.")
	@ApiResponses(value = {
			@ApiResponse(
				responseCode = "204",
				description = "Updated admin user"
			)
	})
	@PutMapping(value = "adminUser", consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.NO_CONTENT)
		public void updateAdminuser(@RequestBody UserJson userJson) {
		// No value is returned, so the client receives only the 204 status on success.
		configService.updateAdminuser(userJson);
	}

}
