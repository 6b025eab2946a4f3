/*
 * Declares data access for class settings: listing all, reading one or those of a site or zone,
 * muting one, and patching one straight from a raw server request.
 */
package com.dortedex.aam.admin.apisite.classsetting;

import java.util.List;
import java.util.UUID;

import org.springframework.web.servlet.function.ServerRequest;

public interface ClassSettingRepo {

    List<ClassSetting> listClassSettings();

    ClassSetting getClassSetting(UUID uuid);

    /**
     * The class settings of the site or zone whose aam_prop has the given uuid.
     */
    List<ClassSetting> findClassSettingsByDestConfig(UUID destConfigUuid);

    void mute(UUID uuid, int category, Boolean mute);

    /**
     * Applies a body of the form {"mute": value} to the music class setting with the given uuid.
     */
    void patch(ServerRequest request, UUID uuid);
}
