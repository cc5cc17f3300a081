package com.tf.show.doc.anim;

/**
 * An element that carries no options.
 */
public class CTEmpty extends DocElement {

    public CTEmpty(String name) {
        super(name);
    }

    @Override
    protected DocNode newInstance() {
        return new CTEmpty(this.name);
    }
}
