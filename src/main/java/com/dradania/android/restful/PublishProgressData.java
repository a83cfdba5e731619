/*
 * Holds one progress update: a tag and its data, which onProgressUpdate reads.
 */
package com.dradania.android.restful;

class PublishProgressData {

    int TIPO;
    Object DATA;

    public PublishProgressData(int tipo, Object data){
        TIPO = tipo;
        DATA = data;
    }
}
