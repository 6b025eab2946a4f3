/*
 * Declares create, list, read, update and delete for the terminals of one virtual port. Every call
 * names the port by its virtual address, and each call except create and list also names the
 * terminal by its id.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.TerminalJson;

import java.util.List;

/**
 * SIP terminals of a virtual port, each with its CCT user, station and user (deprecated).
 */
@Deprecated
public interface TerminalService {

    TerminalJson createTerminal(Integer virtAddr, TerminalJson terminalJson);

    List<TerminalJson> getTerminals(Integer virtaddr);

    TerminalJson getTerminal(Integer virtAddr, Integer terminalId);

    void deleteTerminal(Integer virtAddr, Integer terminalId);

    /**
     * Returns nothing, so a caller that needs the stored result reads it again with getTerminal.
     */
    void updateTerminal(Integer virtAddr, Integer terminalId, TerminalJson terminalJson);
}
