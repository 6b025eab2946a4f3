/*
 * Serves audio library items as AudioFiles objects inside read-only transactions. Both
 * getAudioFiles and getOneAudioFile load AamLibraryItem rows and pass each one through file2Json.
 * That method splits the stored path into a name and a folder and resolves the library name. The
 * list call first loads every library into a map, so each item's lookup stays in memory. The
 * single call passes a null map, and file2Json then queries that one library itself.
 */
package com.dortedex.aam.admin.operationalapi.audiofiles;

import com.dortedex.aam.admin.db.model.base.AamLibraryBase;
import com.dortedex.aam.admin.db.model.sub.AamLibrary;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.orm.dao.AamLibraryDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryItemDao;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;

import java.beans.ConstructorProperties;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class AudioFilesService {

    private final AamLibraryItemDao aamLibraryItemDao;
    private final AamLibraryDao aamLibraryDao;

    /**
     * The libMap argument chooses the library lookup: null means one DAO query per call; otherwise
     * only the map is consulted.
     */
    AudioFiles file2Json(Map<Integer, AamLibrary> libMap, AamLibraryItem item ) {
        String name;
        String path = item.getPath()== null ? "" : item.getPath();
        // The last separator of either kind splits the name from the folder, e.g. "Closing\\a.mp3"
        // gives name "a.mp3" and path "/Closing/", and "/a.mp3" gives "a.mp3" and "/".
        int lastSlash = path.lastIndexOf("/");
        int lastBackslash = path.lastIndexOf("\\");
        int pos = ( lastSlash < lastBackslash) ? lastBackslash : lastSlash;
        if ( pos >= 0) {
            name = path.substring(pos+1);
            path = path.substring(0, pos).replace('\\', '/');
        } else {
            // With no separator, e.g. "a.mp3", the whole string is the name and the folder ends up
            // as "/"; a null path gives an empty name and "/".
            name = path;
            path = "";
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if ( !path.endsWith("/")) {
            path += "/";
        }
        AamLibrary lib = null;
        if (item.getLibraryid() != null) {
            if (libMap == null) {
                lib = aamLibraryDao.findById(item.getLibraryid()).orElse(null);
            } else {
                lib = libMap.get(item.getLibraryid());
            }
        }
        return AudioFiles.builder()
                .id(Integer.toString(item.getId()))
                .name(name)
                .path(path)
                .library(lib == null ? "" : lib.getName())
                .length(item.getDuration().intValue() / 1000.0)
                .build();
    }

    public List<AudioFiles> getAudioFiles() {
        List<AamLibrary> libs = aamLibraryDao.findAll();
        // toMap throws IllegalStateException if two libraries share an id; an item whose library
        // id is absent from the map gets an empty library name.
        Map<Integer, AamLibrary> map = libs.stream().collect(Collectors
                .toMap(AamLibraryBase::getId, Function.identity()));

        List<AamLibraryItem> aamLibraryItems = aamLibraryItemDao.getAll();
        return aamLibraryItems.stream().map( (AamLibraryItem item) -> file2Json(map, item)).toList();
    }

    public AudioFiles getOneAudioFile(Integer audioFileId) {
        AamLibraryItem item = aamLibraryItemDao.findById(audioFileId);
        // A missing item ends the request as a 404 through AxisErrorException.
        if ( item == null) {
            throw  new AxisErrorException(
                        new AxisErrorResponse("Audio file with id:'" + audioFileId + "' not found.",
                            HttpStatus.NOT_FOUND)
                    );
        }
        return file2Json(null, item);
    }

    @ConstructorProperties({"aamLibraryItemDao", "aamLibraryDao"})
    public AudioFilesService(AamLibraryItemDao aamLibraryItemDao, AamLibraryDao aamLibraryDao) {
        this.aamLibraryItemDao = aamLibraryItemDao;
        this.aamLibraryDao = aamLibraryDao;
    }
}
