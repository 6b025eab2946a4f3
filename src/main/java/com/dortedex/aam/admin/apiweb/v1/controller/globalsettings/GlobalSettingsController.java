/*
 * Serves the REST endpoints under /webapi/v1/globalSettings. Audio, libraries, calendar, proxy and
 * site API settings are read and written by passing the JSON models to GlobalSettingsService.
 * Computer id, license state, license downloads and license upload go to LicenseService. Reads
 * wrap the service result in a SingleWrapper, and the PUT and PATCH handlers answer 204 with no
 * body. Both downloads turn a byte array into an uncacheable attachment through one private
 * helper. License upload is the only multi-step flow: it stores the text, then polls the stored
 * record by the returned id until it becomes VALID, fails or the wait runs out.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.dortedex.aam.admin.apiweb.v1.controller.license.LicenseWrapperJson;
import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;
import com.dortedex.aam.admin.error.AppErrorUtil;
import com.dortedex.aam.admin.error.AppReasonType;
import com.dortedex.aam.admin.service.GlobalSettingsService;
import com.dortedex.aam.admin.service.LicenseService;
import com.dortedex.aam.admin.util.TimeUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.common.spring.web.page.SingleWrapper;
import cz.nn.netspeaker.common.gen.enums.LicEState;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * API for Global Settings.
 */
@RestController
@RequestMapping("/webapi/v1/globalSettings")
public class GlobalSettingsController {

    /**
     * Upper bound for polling in uploadLicense. With a 500 ms sleep before each check, 10000 ms
     * allows about 20 checks before the request times out.
     */
    private static final long WAIT_FOR_LIC_MILLIS = 10000L;

    private final GlobalSettingsService globalSettingsService;
    private final LicenseService licenseService;

    /**
     * Constructor. Dependencies are autowired through this constructor.
     *
     * @param globalSettingsService GlobalSettingsService autowired
     * @param licenseService LicenseService autowired
     */
    public GlobalSettingsController(final GlobalSettingsService globalSettingsService,
                                    final LicenseService licenseService) {
        this.globalSettingsService = globalSettingsService;
        this.licenseService = licenseService;
    }

    /**
     * Get audio settings.
     *
     * @return audio settings
     */
    @GetMapping(value = "audio", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<GSAudioJson> getAudio() {
        final GSAudioJson gsAudioJson = globalSettingsService.getAudio();
        return new SingleWrapper<>(gsAudioJson);
    }

    /**
     * Update audio settings.
     */
    @PutMapping(value = "audio", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateAudio(@RequestBody final GSAudioJson gsAudioJson) throws Exception {
        // The deserialized body carries its dirty-field set, so the service receives a record of
        // which audio properties the client sent. Any exception thrown by the service propagates
        // out of this handler.
        globalSettingsService.updateAudio(gsAudioJson);
    }

    /**
     * Get libraries settings.
     *
     * @return libraries configuration settings
     */
    @GetMapping(value = "libraries", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<GSLibrariesJson> getLibraries() {
        final GSLibrariesJson gsLibrariesJson = globalSettingsService.getLibraries();
        return new SingleWrapper<>(gsLibrariesJson);
    }

    /**
     * Update libraries settings.
     */
    @PutMapping(value = "libraries", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateLibraries(@RequestBody final GSLibrariesJson gsLibrariesJson) {
        globalSettingsService.updateLibraries(gsLibrariesJson);
    }


    /**
     * Get calendar settings.
     *
     * @return calendar configuration settings
     */
    @GetMapping(value = "calendar", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<GSCalendarJson> getCalendar() {
        final GSCalendarJson gsCalendarJson = globalSettingsService.getCalendar();
        return new SingleWrapper<>(gsCalendarJson);
    }

    /**
     * Update calendar settings.
     */
    @PutMapping(value = "calendar", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateCalendar(@RequestBody final GSCalendarJson gsCalendarJson) {
        globalSettingsService.updateCalendar(gsCalendarJson);
    }

    /**
     * Create file for download current license.
     *
     * @return Response entity with binary data and headers
     */
    @RequestMapping(path = "license/download", method = RequestMethod.GET)
    public ResponseEntity<Resource> downloadLicense() throws IOException {
        LicenseWrapperJson licenseWrapperJson = licenseService.getLicense();
        // A new ObjectMapper with Jackson's default settings serializes the license wrapper here.
        // The response is built by hand as a file, not returned as a wrapped JSON body.
        ObjectMapper objectMapper = new ObjectMapper();
        String json = objectMapper.writeValueAsString(licenseWrapperJson);

        // The serialized JSON is offered as an attachment named license.json.
        return prepareFileDownloadResponse(json.getBytes(), "license.json");
    }

    /**
     * Create file for download current license.
     *
     * @return Response entity with binary data and headers
     */
    @RequestMapping(path = "currentlicense/download", method = RequestMethod.GET)
    public ResponseEntity<Resource> downloadCurrentLicense() throws IOException {
        // Raw license file bytes. If the array is empty, the helper below answers 404.
        byte[] bytes = licenseService.findBestLicenseFile();
        return prepareFileDownloadResponse(bytes, "license.key");
    }

    /**
     * Prepare downloadable file content.
     *
     * @param bytes file content
     * @param filename file name
     * @return response entity downloadable file content
     */
    private ResponseEntity<Resource> prepareFileDownloadResponse(final byte[] bytes, final String filename) {
        ByteArrayResource resource = new ByteArrayResource(bytes);
        HttpHeaders header = new HttpHeaders();
        // The filename goes into the header unquoted. That holds for the two fixed names used here
        // because neither contains spaces or separators.
        header.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + filename);
        // These three headers together ask browsers and proxies not to cache or reuse the
        // downloaded license.
        header.add(HttpHeaders.CACHE_CONTROL, "no-cache, no-store, must-revalidate");
        header.add(HttpHeaders.PRAGMA, "no-cache");
        header.add(HttpHeaders.EXPIRES, "0");

        // A zero-length payload gives 404 with no body. Otherwise the response is 200 with an
        // explicit Content-Length and a text/plain type, whatever the file holds.
        if (resource != null && bytes.length > 0) {
            return ResponseEntity
                    .ok().headers(header)
                    .contentLength(bytes.length)
                    .contentType(MediaType.TEXT_PLAIN).body(resource);
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    /**
     * Get used computer identification.
     *
     * @return computer identification JSON
     */
    @GetMapping(value = "computerid", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<ComputerIdJson> getComputerId() {
        final ComputerIdJson computerIdJson = licenseService.getComputerId();
        // A missing computer id becomes a 404 error response through AxisErrorException instead of
        // an empty wrapper.
        if (computerIdJson == null) {
            throw new AxisErrorException(new AxisErrorResponse("Not found a computer id", HttpStatus.NOT_FOUND));
        }
        return new SingleWrapper<>(computerIdJson);
    }

    /**
     * Get current installed license as JSON.
     *
     * @return installed license JSON
     */
    @GetMapping(value = "license", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<LicenseStateJson> getLicense() {
        final LicenseStateJson licenseStateJson = licenseService.getLicenseState();
        // A missing license state is reported the same way as a missing computer id, with 404.
        if (licenseStateJson == null) {
            throw new AxisErrorException(new AxisErrorResponse("Not found a license", HttpStatus.NOT_FOUND));
        }
        return new SingleWrapper<>(licenseStateJson);
    }

    /**
     * Upload licence file and wait until it is reported as valid.
     *
     * @param file file  with license content
     * @return fail if an error is returned
     */
    @PostMapping("license/upload")
    public ResponseEntity<String> uploadLicense(@RequestParam("file") final MultipartFile file) {
        String text = null;
        try {
            // Reads the whole upload as UTF-8 text. An IOException is reported as an invalid value
            // for the "file" parameter through AxisErrorException.reportInvalidValue.
            text = extractDeliveredLicenseText(file);
        } catch (IOException e) {
            AxisErrorException.reportInvalidValue("file", "Unable to extract data from multipart content");
        }
        Integer id = null;
        try {
            // Any exception from storing the license, checked or not, becomes an INVALID_LICENCE
            // error tied to "file". The returned id identifies the stored record that the loop
            // below polls.
            id = licenseService.upload(text);
        } catch (Exception e) {
            throw AppErrorUtil.reportException(AppReasonType.INVALID_LICENCE, "License not valid", "file");
        }

        boolean uploaded = false;
        long start = System.currentTimeMillis();
        // The loop sleeps before each check, so the first state is read after 500 ms. If the state
        // stays INSTALLED for the whole 10 s, the loop ends with uploaded still false.
        while (System.currentTimeMillis() - start < WAIT_FOR_LIC_MILLIS) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                // Interruption during the sleep aborts the request with an unchecked exception.
                throw new RuntimeException("Interrupted");
            }
            // Reloads the record on every pass so that state changes made elsewhere after the
            // upload are seen.
            final LicSourcesInstalled licSourcesInstalled = licenseService.loadLicense(id);
            // No record for the id means the upload was not kept. This gives 422 with a FILE
            // parameter error.
            if (licSourcesInstalled == null) {
                final AxisErrorResponse axisErrorResponse =
                        new AxisErrorResponse("Not processed license", HttpStatus.UNPROCESSABLE_ENTITY);
                axisErrorResponse.getError().addParameterError("FILE", "INVALID_LICENSE_KEY");
                throw new AxisErrorException(axisErrorResponse);
            } else if (licSourcesInstalled.getStateEnum() == LicEState.INSTALLED) {
                // OK continue waiting
            } else if (licSourcesInstalled.getStateEnum() == LicEState.VALID) {
                // VALID is the only state treated as success. The break skips the remaining wait.
                uploaded = true;
                break;
            } else {
                // Any other state ends the wait at once with 422. Its name goes into the message
                // and into a STATE parameter error alongside FILE, so the client sees which state
                // was reached.
                final AxisErrorResponse axisErrorResponse =
                        new AxisErrorResponse("Returned licence status " + licSourcesInstalled.getStateEnum(),
                                HttpStatus.UNPROCESSABLE_ENTITY);
                axisErrorResponse.getError().addParameterError("FILE", "INVALID_LICENSE_KEY");
                axisErrorResponse.getError().addParameterError("STATE", licSourcesInstalled.getStateEnum().toString());
                throw new AxisErrorException(axisErrorResponse);
            }
        }

        if (!uploaded) {
            // Reached only when the time limit ran out while the record was still INSTALLED. The
            // response is 408.
            throw new AxisErrorException(new AxisErrorResponse("Not processed license", HttpStatus.REQUEST_TIMEOUT));
        }

        // A plain-text 200 body tells the client the id assigned to the stored license.
        return new ResponseEntity<>("Uploaded as id " + id, HttpStatus.OK);
    }

    /**
     * Extract UTF-8 encoded text as body of delivered file.
     *
     * @param file multipart file
     * @return text on line format
     * @throws IOException if cannot be read a stream
     * @throws UnsupportedEncodingException because of missing UTF-8 support
     */
    public static String extractDeliveredLicenseText(final MultipartFile file)
            throws IOException, UnsupportedEncodingException {
        // Reads the entire part in 8192-char chunks into one string. An empty file yields "", not
        // null. The nested try-with-resources closes the reader and the stream even if a read
        // fails. InputStreamReader replaces bytes that are not valid UTF-8 instead of throwing.
        String text = null;
        try (InputStream inputStream = file.getInputStream()) {
            final StringBuilder stringBuilder = new StringBuilder();
            try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8")) {
                char[] buffer = new char[8192];
                int read;
                while ((read = inputStreamReader.read(buffer)) != -1) {
                    stringBuilder.append(buffer, 0, read);
                }
            }
            text = stringBuilder.toString();
        }
        return text;
    }

    /**
     * Get proxy settings.
     *
     * @return proxy configuration settings
     */
    @GetMapping(value = "proxy", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<GSProxyJson> getProxy() {
        final GSProxyJson gsProxyJson = globalSettingsService.getProxy();
        return new SingleWrapper<>(gsProxyJson);
    }

    /**
     * Update proxy settings.
     *
     * @param gsProxyJson proxy configuration settings to change
     */
    @PutMapping(value = "proxy", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateProxy(@RequestBody final GSProxyJson gsProxyJson) {
        // As with audio, the proxy body records which properties were present, so the service
        // receives a record of which ones the client sent.
        globalSettingsService.updateProxy(gsProxyJson);
    }

    /**
     * Get time settings.
     *
     * @return Map with readable datetime and longtime
     */
    @GetMapping(value = "localDateTime", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<Map<String, Object>> getServerTime() {
        // TimeUtil already returns the wrapped map, so no wrapping is done here.
        return TimeUtil.getServerTime();
    }

    /**
     * Get site api settings.
     *
     * @return Site Api valid state
     */
    @GetMapping(value = "siteApi", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<GSSiteApiJson> getSiteApi() {
        final GSSiteApiJson gsSiteApiJson = globalSettingsService.getSiteApi();
        return new SingleWrapper<>(gsSiteApiJson);
    }

    /**
     * Update site api settings.
     *
     * @param gsSiteApiJson site api settings to change
     */
    @PatchMapping(value = "siteApi", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateSiteApi(@RequestBody final GSSiteApiJson gsSiteApiJson) {
        // This handler matches only requests whose Content-Type is application/merge-patch+json.
        // Spring rejects other content types with 415 before it is called.
        globalSettingsService.updateSiteApi(gsSiteApiJson);
    }

}
