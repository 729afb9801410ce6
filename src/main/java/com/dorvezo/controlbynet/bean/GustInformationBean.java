/*
 * Company-group reply for the user filter: a list of entries, each marked as a group or not. Every
 * entry stores a name, the group flag, groupID, belongToGroupID, level and a selection flag. All
 * of them have setters, so the filter can build or edit entries after parsing.
 */
package com.dorvezo.controlbynet.bean;

import java.util.List;

/**
 * Company groups and their members for the user filter. BodyBean is an inner class because the
 * filter also builds entries itself with gustInformationBean.new BodyBean().
 */
public class GustInformationBean extends BaseBean {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * Creating an entry needs an outer GustInformationBean instance, and each entry keeps a hidden
     * reference to that instance.
     */
    public class BodyBean {
        /**
         * Has a setter but no getter, so code outside this class can write it but not read it.
         */
        private int belongToGroupID;
        private boolean isGroup;
        private String name;
        private int groupID;
        private int level;
        /**
         * Starts false until setSelect is called.
         */
        private boolean isSelect;

        public void setBelongToGroupID(int belongToGroupID) {
            this.belongToGroupID = belongToGroupID;
        }

        public boolean isGroup() {
            return isGroup;
        }

        public void setGroup(boolean group) {
            isGroup = group;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGroupID() {
            return groupID;
        }

        public void setGroupID(int groupID) {
            this.groupID = groupID;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
