/*
 * Pairs one ParentsBean with a list of ChildsBean, read and written through getChildMobile and
 * setChildMobile. The list starts empty, but the setter stores whatever list it is given, null
 * included.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserBean implements Serializable {

        private List<ChildsBean> childs = new ArrayList<>();
        private ParentsBean parents;

        public List<ChildsBean> getChildMobile() {
            return childs;
        }

        public ParentsBean getParents() {
            return parents;
        }

        public void setChildMobile(List<ChildsBean> childs) {
            this.childs = childs;
        }

        public void setParents(ParentsBean parents) {
            this.parents = parents;
        }


}
