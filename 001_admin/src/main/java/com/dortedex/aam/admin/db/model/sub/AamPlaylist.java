package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPlaylistBase;

public class AamPlaylist extends AamPlaylistBase {
}
