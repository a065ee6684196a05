/*
 * Describes an enrollment model. Only name, objectLabel and modelKey are tagged with the DAO JSON
 * view. The back-office and front-office paths, the specific fragment and the extension id have no
 * view annotation. The front-office path and the extension id start with defaults, while the other
 * fields stay null until they are set.
 */
package com.ixtevo.registration.bean;

import org.codehaus.jackson.map.annotate.JsonView;
import com.drarinor.utils.json.Views;

public class DefaultEnrollmentModel extends Model {

    @JsonView(Views.DaoView.class)
    private String name;

    @JsonView(Views.DaoView.class)
    private String objectLabel;

    @JsonView(Views.DaoView.class)
    private String modelKey;

    /**
     * There is no default here; being protected, this field and the next two can also be set
     * directly by subclasses.
     */
    protected String pathBo;

    /**
     * Defaults to the standard front-office input JSP until it is replaced through the setter or
     * by a subclass.
     */
    protected String pathFo = "/WEB-INF/jsp/enrollment/fo/default_enrollment_input.jsp";

    protected String specificFragment;

    /**
     * Defaults to "enrollment", the same string that EnrollmentAction passes when it validates
     * enrollment data.
     */
    private String extensionId = "enrollment";

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getObjectLabel() {
        return objectLabel;
    }

    public void setObjectLabel(final String objectLabel) {
        this.objectLabel = objectLabel;
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(final String modelKey) {
        this.modelKey = modelKey;
    }

    public String getPathBo() {
        return pathBo;
    }

    public void setPathBo(final String pathBo) {
        this.pathBo = pathBo;
    }

    public String getPathFo() {
        return pathFo;
    }

    public void setPathFo(final String pathFo) {
        this.pathFo = pathFo;
    }

    public String getSpecificFragment() {
        return specificFragment;
    }

    public void setSpecificFragment(final String specificFragment) {
        this.specificFragment = specificFragment;
    }

    public String getExtensionId() {
        return extensionId;
    }

    public void setExtensionId(final String extensionId) {
        this.extensionId = extensionId;
    }
}
