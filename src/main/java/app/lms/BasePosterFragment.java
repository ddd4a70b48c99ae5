/*
 * Form fragment that shows a record's poster and lets the user replace or remove it. It also
 * builds the id-to-label map used by the parent pickers. Subclasses must assign pickPosterButton
 * and posterView before calling bindViews here, because it uses both. The poster view's tag
 * carries the path of a newly picked image, and null means nothing new. PickImageCallback sets the
 * tag; bindViews and the delete confirmation clear it.
 */
package app.lms;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.data.StringUtils;
import app.net.CommonUtils;
import app.question.BaseFormFragment;
import app.json.JsonUtils;

public abstract class BasePosterFragment extends BaseFormFragment {

    public Button pickPosterButton;
    public ImageView posterView;

    /**
     * Walks a record and its descendants depth first, adding each record's id and label to
     * parentTree. Each level of depth puts one "-" in front of the name: a grandchild named "Sets"
     * at level 2 becomes "--Sets". A record with no code or no name is skipped together with its
     * whole subtree.
     */
    public final JSONObject addParentOptions(JSONObject examRecord, JSONObject parentTree, int level) {

        String examId = BaseDatabase.getCode(examRecord);
        String examName = BaseDatabase.getName(examRecord);
        if (examId == null || examName == null) {
            return parentTree;
        }
        for (int i = 0; i < level; i++) {
            examName = StringUtils.concat("-", examName);
        }
        // The tree is keyed by id, so a label already shown is looked for among its values.
        while (Arrays.asList(JsonUtils.values(parentTree)).contains(examName)) {
            examName = StringUtils.concatBuilder(examName, "_").append(CommonUtils.randomInt(1, 5)).toString();
        }
        parentTree = JsonUtils.put(parentTree, examId, examName);
        String parentId = BaseDatabase.getParentCode(examRecord);
        // Children are looked up by this record's id together with its parent code, and each one
        // recurses one level deeper.
        JSONObject[] children = BaseApplication.examRecords.querySetsInCategory(examId, parentId);
        if (children == null) {
            return parentTree;
        }
        for (int i = 0; i < children.length; i++) {
            parentTree = addParentOptions(children[i], parentTree, level + 1);
        }
        return parentTree;

    }

    @Override
    public void bindViews() {

        // An existing poster is found locally by its file name, and the same name builds the
        // remote service URL. The tag is cleared so the old poster is not uploaded again as a
        // newly picked file.
        if (null != record && record.has("poster")) {
            String posterSource = BaseDatabase.getPoster(record);
            File file = new File(BaseApplication.storage.getImagePath(new File(posterSource).getName()));
            BaseApplication.examRecords.loadImage(file, SyncController.buildServiceUrl(file.getName()), posterView, null);
            posterView.setTag(null);
            posterView.setVisibility(View.VISIBLE);
        } else {
            posterView.setVisibility(View.GONE);
        }
        // Tapping the poster opens the delete prompt; the button opens the image picker.
        posterView.setOnClickListener(new DeletePosterClickListener(this));

        pickPosterButton.setOnClickListener(new PickPosterClickListener(this));
    }


}
