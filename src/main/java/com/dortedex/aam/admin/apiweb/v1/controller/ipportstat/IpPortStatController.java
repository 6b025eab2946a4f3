/*
 * Exposes used IP port statistics under /webapi/v1/ipPortStat, with both handlers delegating to
 * NetIpPortStatService, which is injected into the field. GET returns the service's list in an
 * UnpagedCollectionWrapper without paging it. POST calls the service's update method and answers
 * 204 No Content with an empty body.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.ipportstat;

import com.dortedex.aam.admin.api.json.IpPortStatJson;
import com.dortedex.aam.admin.service.NetIpPortStatService;

import cz.nn.common.spring.web.page.UnpagedCollectionWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/webapi/v1/ipPortStat")
public class IpPortStatController {

    @Autowired
    private NetIpPortStatService ipPortStatService;

    @GetMapping(produces = "application/json")
    public UnpagedCollectionWrapper<IpPortStatJson> getUsedPorts() {
        List<IpPortStatJson> ports = ipPortStatService.getUsedPorts();
        return new UnpagedCollectionWrapper<>(ports);
    }

    @PostMapping
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateUsedPorts() {
        ipPortStatService.updateUsedPorts();
    }
}
