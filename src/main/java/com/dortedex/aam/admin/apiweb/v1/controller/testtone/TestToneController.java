/*
 * Serves POST /webapi/v1/testTone: Spring binds the JSON body into TestToneData, and playTone
 * passes it unchanged to TestToneService.createCommand. The response has no body; the 201 Created
 * status is sent only when createCommand returns normally, and a thrown exception takes the error
 * path instead.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.testtone;

import com.dortedex.aam.admin.api.json.TestToneData;
import com.dortedex.aam.admin.service.TestToneService;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/webapi/v1/testTone")
public class TestToneController {

    private final TestToneService testToneService;

    public TestToneController(TestToneService testToneService) {
        this.testToneService = testToneService;
    }

    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    public void playTone(@RequestBody TestToneData data) {
        testToneService.createCommand(data);
    }
}
