package com.ibm.productivity.tools.fileassociation.linux;

import com.ibm.productivity.tools.fileassociation.AbstractAssociation;
import com.ibm.productivity.tools.filetype.Configuration;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The linux register.
 * To do common actions like isUserAdmin()
 */
public abstract class LinuxRegister extends AbstractAssociation {
    /**
     * Compared with Constant.USERNAME; only an exact match counts as administrator.
     */
    static final String ROOT = "/root";

    /**
     * Constructor.
     * @param conf config
     */
    public LinuxRegister(Configuration conf) {
        super(conf);
    }

    /**
     * Checks whether the current non-Windows user is administrator.
     * If the user is "root", then true, else false.
     * @return true if the user is root
     */
    @Override
    public boolean isCurrentUserAdmin() {
        boolean bAdmin = false;
        // Calling equals on the constant gives false rather than an exception when USERNAME is
        // null.
        bAdmin = ROOT.equals(Constant.USERNAME);
        return bAdmin;
    }

    /**
     * Gets themes for current users.
     * Both local (~/.local/share/icons) and gloabl (/usr/share/icons).
     */
    String[] getLinuxThemes(){
        // get global theme folder first. (/usr/share/icons)
        String themePath = Constant.GLOBAL_USR + Constant.USR_ICON_PATH;
        // Global and local results are merged into one Set, so a theme found in both trees appears
        // once.
        Set vec1 = getLinuxThemesByPath(themePath);

        // get theme folder. (~/.local/share/icons)
        String lThemePath = Constant.LOCAL_USR + Constant.USR_ICON_PATH;
        Set vec2 = getLinuxThemesByPath(lThemePath);

        // Merge two path theme result
        vec1.addAll(vec2);

        // To assure the "hicolor" theme is exist
        // even if its folder has no icon size folders, like
        // ~/.local/share/icons/hicolor
        if (!vec1.contains("hicolor")) {
            // "hicolor" is always returned, even when neither tree has a size folder for it.
            vec1.add("hicolor");
        }
        // Order comes from a HashSet and is unspecified.
        return (String[]) vec1.toArray(new String[vec1.size()]);
    }


    /**
     * Get Linux themes based on parameter value.
     * @param themePath theme path
     * @return the theme names found under the path
     */
    private Set getLinuxThemesByPath(String themePath) {
        Set vecThemes = new HashSet();

        // List the theme folders.
        if (null == themePath || themePath.equals("")) {
            // A null or empty path yields an empty set.
            return vecThemes;
        }

        File themeDir = new File(themePath);
        if (themeDir.exists() && themeDir.isDirectory()) {
            // An entry is counted as a theme only if it has an icon size folder containing
            // "mimetypes".
            String[] themes = themeDir.list();
            for (int i = 0; i < themes.length; i++) {
                if (isThemeDirExist(themePath + File.separator + themes[i])) {
                    vecThemes.add(themes[i]);
                }
            }
        }
        return vecThemes;
    }

    /**
     * Checks whether the theme is exist based on its path.
     * @param themePath theme path
     * @return true if exist.
     */
    private boolean isThemeDirExist(String themePath) {
        boolean bRtn = false;

        if (null == themePath || themePath.equals("")) {
            return bRtn;
        }

        // One size with a "mimetypes" directory is enough to count the theme.
        for (int i = 0; i < Constant.ICONSIZES.length; i++) {
            String path = themePath + File.separator + Constant.ICONSIZES[i] +
                            File.separator + "mimetypes";
            File file = new File(path);
            if (file.exists() && file.isDirectory()){
                bRtn = true;
                break;
            }
        }
        return bRtn;
    }
}
