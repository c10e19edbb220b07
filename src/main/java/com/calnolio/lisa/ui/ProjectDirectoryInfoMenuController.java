package com.calnolio.lisa.ui;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.menu.LNMenuController;

import java.nio.file.Path;

import ln.base_data.i18n.UIText;

public class ProjectDirectoryInfoMenuController implements LNMenuController {

    private final String directoryName;
    private final String directoryPath;

    public ProjectDirectoryInfoMenuController() {

        // The empty path resolved against the process working directory, so the label reflects
        // where the process was started, not any configured project location.
        Path path = Path.of("").toAbsolutePath();

        // The last name element of the absolute working directory. For a filesystem root such as
        // "/", getNameCount() is 0, so the root itself is used as the name.
        directoryName = path.getNameCount() == 0 ? path.toString() : path.getName(path.getNameCount() -1).toString();
        directoryPath = path.toString();
    }

    @Override
    public UserActionList getUserActionList() {
        UserActionList list = new UserActionList();

        // The menu holds a single label with the full absolute path; UIText.GLOBAL wraps the raw
        // string for display.
        list.addLabel(UIText.GLOBAL(directoryPath));

        return list;
    }

    public String getProjectDirectoryName() {
        return directoryName;
    }
}
