/*
 * Defines a closed set of singleton kind objects and maps i_2 tags to them. Each constant is an
 * anonymous subclass of CodeSpec or ProfileCode, and no class here overrides equals, so map
 * lookups on kinds compare by identity. Both HashMaps are filled once during class initialization;
 * forTag reads BY_TAG and falls back to DEFAULT_KIND whenever nothing maps.
 */
package app.codes;

import cf.i_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed set of kinds, mapped to and from tags.
 */
public abstract class CodeMap {
    /**
     * These constants must stay above BY_KIND and BY_TAG, because static fields initialize in
     * textual order; if the maps moved up, the builders would store null in place of each kind.
     */
    public static final CodeSpec DEFAULT_KIND = new CodeSpec() {};
    public static final CodeSpec KIND_C = new CodeSpec() {};
    public static final CodeSpec KIND_D = new CodeSpec() {};
    public static final CodeSpec KIND_E = new CodeSpec() {};
    public static final CodeSpec KIND_F = new CodeSpec() {};
    public static final CodeSpec KIND_G = new CodeSpec() {};
    public static final CodeSpec KIND_H = new CodeSpec() {};
    public static final CodeSpec KIND_I = new CodeSpec() {};
    public static final CodeSpec KIND_J = new CodeSpec() {};
    public static final CodeSpec KIND_K = new CodeSpec() {};
    public static final CodeSpec KIND_L = new CodeSpec() {};
    public static final CodeSpec KIND_M = new CodeSpec() {};
    public static final CodeSpec ALIAS_KIND = DEFAULT_KIND;
    public static final ProfileCode PROFILE_N = new ProfileCode() {};
    public static final ProfileCode PROFILE_O = new ProfileCode() {};
    public static final ProfileCode PROFILE_P = new ProfileCode() {};
    public static final ProfileCode PROFILE_Q = new ProfileCode() {};
    private static final Map<CodeMap, i_2> BY_KIND = buildKindMap();
    private static final Map<i_2, CodeMap> BY_TAG = buildTagMap();

    CodeMap() {}

    private static Map<i_2, CodeMap> buildTagMap() {
        Map<i_2, CodeMap> map = new HashMap<>(13);
        map.put(i_2.T5, DEFAULT_KIND);
        map.put(i_2.H1, DEFAULT_KIND);
        map.put(i_2.H5, KIND_C);
        map.put(i_2.K7, KIND_D);
        map.put(i_2.w6, KIND_E);
        map.put(i_2.V1, KIND_F);
        map.put(i_2.b5, KIND_G);
        map.put(i_2.C1, KIND_H);
        map.put(i_2.B1, KIND_I);
        map.put(i_2.b4, KIND_J);
        map.put(i_2.X7, KIND_K);
        map.put(i_2.r2, KIND_L);
        map.put(i_2.j3, KIND_M);
        map.put(i_2.h4, PROFILE_N);
        map.put(i_2.I7, PROFILE_O);
        map.put(i_2.i5, PROFILE_Q);
        map.put(i_2.u1, PROFILE_P);
        return map;
    }

    /**
     * Reverse of buildTagMap. ALIAS_KIND is the same object as DEFAULT_KIND, so its put only
     * replaces that entry with the same tag; DEFAULT_KIND maps back to T5, and H1 has no reverse
     * entry.
     */
    private static Map<CodeMap, i_2> buildKindMap() {
        Map<CodeMap, i_2> map = new HashMap<>(13);
        map.put(DEFAULT_KIND, i_2.T5);
        map.put(ALIAS_KIND, i_2.T5);
        map.put(KIND_C, i_2.H5);
        map.put(KIND_D, i_2.K7);
        map.put(KIND_E, i_2.w6);
        map.put(KIND_F, i_2.V1);
        map.put(KIND_G, i_2.b5);
        map.put(KIND_H, i_2.C1);
        map.put(KIND_I, i_2.B1);
        map.put(KIND_J, i_2.b4);
        map.put(KIND_K, i_2.X7);
        map.put(KIND_L, i_2.r2);
        map.put(KIND_M, i_2.j3);
        map.put(PROFILE_N, i_2.h4);
        map.put(PROFILE_O, i_2.I7);
        map.put(PROFILE_Q, i_2.i5);
        map.put(PROFILE_P, i_2.u1);
        return map;
    }

    /**
     * Returns the kind mapped to the tag, or to the first mapped entry of a tag list.
     *
     * @param tag a single tag or a list of tags
     * @return corresponding kind, or DEFAULT_KIND if none is mapped
     */
    public static CodeMap forTag(cf.b_2 tag) {
        CodeMap kind = null;
        // A null tag fails both instanceof tests and yields DEFAULT_KIND.
        if (tag instanceof i_2) {
            kind = BY_TAG.get(tag);
        } else if (tag instanceof cf.a_2) {
            cf.a_2 tagList = (cf.a_2) tag;
            // Takes the first tag in index order that has a mapping and ignores the rest; for
            // example, an unmapped tag followed by K7 and H5 gives KIND_D. An empty list skips the
            // loop.
            for (int i = 0; i < tagList.size(); i++) {
                kind = BY_TAG.get(tagList.W1(i));
                if (kind != null) break;
            }
        }
        return kind != null ? kind : DEFAULT_KIND;
    }
}
