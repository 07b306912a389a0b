/*
 * Converts a flat list of named attributes into typed views, one per attribute family, each picked
 * out by its name prefix (osa_, ff_, hc_, fof_, vm_cat, armo_). Each public getter walks the whole
 * attributes list on its own, ignores names it does not know and builds a fresh result, so the
 * getters share no state and can be called in any order or repeatedly. Family members differ in
 * how strict they are: some throw on a missing or unknown value, while others skip it or store
 * null.
 */
package com.gartetra.asw.consumer2.network.model.beautyProfile

data class BeautyProfileInformation(
    val attributes: List<BeautyProfile>
) {

    /**
     * Splits the comma-separated value: the first piece becomes headBenefit and every later piece
     * becomes bulletList in its original order. The attribute name is stored unchanged as
     * optionPositioning.
     */
    private fun retrieveBeautyProfileVM(name: String, value: String): BeautyProfileVM {

        // Example: "X,Y,Z" gives headBenefit "X" and bulletList ["Y","Z"]. A value with no comma
        // yields a single piece, so bulletList is empty.
        val values = value.split(",")

        return BeautyProfileVM(
            optionPositioning = name,
            headBenefit = values[0],
            bulletList = values.drop(1)
        )

    }

    /**
     * Reads the osa_ attributes. Each score stays null unless its exact name appears. Names match
     * case-sensitively, and the poreDilation key is written in camel case while the other keys are
     * lowercase.
     */
    fun getOSAData(): BeautyProfileOSA {

        var overall: Int? = null
        var redness: Int? = null
        var acne: Int? = null
        var darkCircles: Int? = null
        var eyeBags: Int? = null
        var wrinkles: Int? = null
        var poreDilation: Int? = null
        var skinSagging: Int? = null
        var skinFirmness: Int? = null
        var skinShine: Int? = null
        var dullSkin: Int? = null
        var texture: Int? = null
        var unevenSkinTone: Int? = null
        var smoothness: Int? = null
        var radiance: Int? = null
        var darkSpots: Int? = null
        var hyperpigmentation: Int? = null
        var melasma: Int? = null
        var freckles: Int? = null

        var skinType: OSASkinType? = null
        val skinConcerns: MutableList<OSASkinConcern> = mutableListOf()
        var skinRoutine: OSASkinRoutine? = null

        // When a single-valued name appears more than once, the last occurrence wins. Skin
        // concerns instead collect one entry per matching attribute.
        this.attributes.forEach {

            when (it.name) {

                "osa_selfie_overall" -> {
                    // Every score must arrive as a Double. Any other type, including null, makes
                    // the cast throw and aborts the whole call. toInt truncates toward zero, so
                    // 72.9 becomes 72 and -0.5 becomes 0.
                    overall = (it.value as Double).toInt()
                }

                "osa_selfie_redness" -> {
                    redness = (it.value as Double).toInt()
                }

                "osa_selfie_acne" -> {
                    acne = (it.value as Double).toInt()
                }

                "osa_selfie_darkcircles" -> {
                    darkCircles = (it.value as Double).toInt()
                }

                "osa_selfie_eyebags" -> {
                    eyeBags = (it.value as Double).toInt()
                }

                "osa_selfie_wrinkles" -> {
                    wrinkles = (it.value as Double).toInt()
                }

                "osa_selfie_poreDilation" -> {
                    poreDilation = (it.value as Double).toInt()
                }

                "osa_selfie_skinsagging" -> {
                    skinSagging = (it.value as Double).toInt()
                }

                "osa_selfie_skinfirmness" -> {
                    skinFirmness = (it.value as Double).toInt()
                }

                "osa_selfie_skinshine" -> {
                    skinShine = (it.value as Double).toInt()
                }

                "osa_selfie_dullskin" -> {
                    dullSkin = (it.value as Double).toInt()
                }

                "osa_selfie_texture" -> {
                    texture = (it.value as Double).toInt()
                }

                "osa_selfie_unevenskintone" -> {
                    unevenSkinTone = (it.value as Double).toInt()
                }

                "osa_selfie_smoothness" -> {
                    smoothness = (it.value as Double).toInt()
                }

                "osa_selfie_radiance" -> {
                    radiance = (it.value as Double).toInt()
                }

                "osa_selfie_darkspots" -> {
                    darkSpots = (it.value as Double).toInt()
                }

                "osa_selfie_hyperpigmentation" -> {
                    hyperpigmentation = (it.value as Double).toInt()
                }

                "osa_selfie_melasma" -> {
                    melasma = (it.value as Double).toInt()
                }

                "osa_selfie_freckles" -> {
                    freckles = (it.value as Double).toInt()
                }

                "osa_skintype" -> {
                    // valueOf needs the exact enum constant name and throws
                    // IllegalArgumentException for anything else, so an unknown skin type, concern
                    // or routine fails the whole call rather than being skipped.
                    skinType = OSASkinType(
                        OSASkinTypeEnum.valueOf(it.value as String)
                    )
                }

                "osa_skinconcerns" -> {
                    // A missing active flag counts as false. Concerns keep the order in which they
                    // appear in attributes.
                    skinConcerns.add(
                        OSASkinConcern(
                            active = it.active ?: false,
                            skinConcern = OSASkinConcernEnum.valueOf(it.value as String),
                        )
                    )
                }

                "osa_skincareroutine" -> {
                    skinRoutine = OSASkinRoutine(
                        OSASkinRoutineEnum.valueOf(it.value as String)
                    )
                }

            }

        }

        return BeautyProfileOSA(
            skinType = skinType,
            skinConcerns = skinConcerns,
            skinRoutine = skinRoutine,
            overall = overall,
            redness = redness,
            acne = acne,
            darkCircles = darkCircles,
            eyeBags = eyeBags,
            wrinkles = wrinkles,
            poreDilation = poreDilation,
            skinSagging = skinSagging,
            skinFirmness = skinFirmness,
            skinShine = skinShine,
            dullSkin = dullSkin,
            texture = texture,
            unevenSkinTone = unevenSkinTone,
            smoothness = smoothness,
            radiance = radiance,
            darkSpots = darkSpots,
            hyperpigmentation = hyperpigmentation,
            melasma = melasma,
            freckles = freckles,
        )

    }

    /**
     * Reads the ff_ attributes leniently: a null value, or a lookup that yields null, leaves the
     * field as it was instead of failing. A non-String, non-null value still makes the cast throw.
     */
    fun getFFData(): BeautyProfileFF {

        var favorites: FFFavorites? = null
        var intensity: FFIntensity? = null
        var gender: FFGender? = null
        val scents: MutableList<FFScent> = mutableListOf()

        this.attributes.forEach {

            when (it.name) {

                "ff_gender" -> {
                    // Because assignment happens only on a successful lookup, an unrecognized
                    // later ff_gender entry keeps an earlier valid one.
                    val genderEnum = (it.value as String?)?.let { value ->
                        FFGenderEnum.valueOfOrNull(value)
                    }

                    if (genderEnum != null) {
                        gender = FFGender(
                            gender = genderEnum
                        )
                    }
                }

                "ff_favorites" -> {

                    // Favorites are not checked against any enum. Example: "a,b" gives ["a","b"],
                    // and a later ff_favorites entry replaces the earlier list entirely.
                    val searchValues = (it.value as String?)

                    if (searchValues != null) {
                        favorites = FFFavorites(
                            favorites = searchValues.split(","),
                        )
                    }

                }

                "ff_intensity" -> {

                    val intensityEnum = (it.value as String?)?.let { value ->
                        FFIntensityEnum.valueOfOrNull(value)
                    }

                    if (intensityEnum != null) {
                        intensity = FFIntensity(
                            intensity = intensityEnum
                        )
                    }
                }

                "ff_scents" -> {
                    // Unknown scents are dropped silently. Each recognized scent adds its own
                    // entry, with a missing active flag treated as false.
                    val scentEnum = (it.value as String?)?.let { value ->
                        FFScentEnum.valueOfOrNull(value)
                    }
                    if (scentEnum != null) {
                        scents.add(
                            FFScent(
                                active = it.active ?: false,
                                scent = scentEnum
                            )
                        )
                    }
                }
            }

        }

        return BeautyProfileFF(
            gender = gender,
            favorites = favorites,
            intensity = intensity,
            scents = scents,
        )

    }

    /**
     * Reads the hc_ attributes. Both values must be non-null Strings or the cast throws.
     */
    fun getHCData(): BeautyProfileHC {

        var currentColor: HCCurrentColor? = null
        var chosenColor: HCChosenColor? = null

        this.attributes.forEach {

            when (it.name) {

                "hc_chosen_color" -> {

                    val result = HCChosenColorEnum.getHCChosenColorFromValue(
                        it.value as String
                    )

                    // Unlike getFFData, the field is reassigned even when the lookup fails. A
                    // later unrecognized entry therefore clears an earlier valid colour back to
                    // null.
                    chosenColor =
                        if (result != null)
                            HCChosenColor(
                                chosenColor = result
                            )
                        else
                            null
                }

                "hc_current_color" -> {

                    val result = HCCurrentColorEnum.getHCCurrentColorFromValue(
                        it.value as String
                    )

                    currentColor =
                        if (result != null)
                            HCCurrentColor(
                                currentColor = result
                            )
                        else
                            null

                }

            }

        }

        return BeautyProfileHC(
            chosenColor = chosenColor,
            currentColor = currentColor,
        )

    }

    /**
     * Reads the fof_ attributes. Like getHCData, skin tone and the three shade fields are
     * overwritten to null by a later unusable entry. Skin concerns accumulate, and an unknown skin
     * type throws.
     */
    fun getFOFData(): BeautyProfileFOF {

        var skinTone: FOFSkinTone? = null
        var bestShade: FOFBestShade? = null
        var lighterShade: FOFLighterShade? = null
        var darkerShade: FOFDarkerShade? = null
        var skinType: FOFSkinType? = null
        val skinConcerns: MutableList<FOFSkinConcern> = mutableListOf()

        this.attributes.forEach {

            when (it.name) {

                "fof_skintone" -> {

                    val result = FOFSkinToneEnum.getFOFSkinToneFromValue(
                        it.value as String
                    )

                    skinTone =
                        if (result != null)
                            FOFSkinTone(
                                skinTone = result
                            )
                        else
                            null

                }

                "fof_bestshade" -> {

                    // The value must hold at least two comma-separated parts. Example: "X,Y,Z"
                    // gives skinTone "X" and shade "Y", and the extra part is ignored. A value
                    // without a comma has no second part, so the shade becomes null.
                    val values = (it.value as String).split(",")

                    val skinToneResult = values.getOrNull(0)
                    val shadeResult = values.getOrNull(1)

                    bestShade =
                        if (skinToneResult != null && shadeResult != null)
                            FOFBestShade(
                                skinTone = skinToneResult,
                                shade = shadeResult,
                            )
                        else
                            null

                }

                "fof_lightershade" -> {

                    val values = (it.value as String).split(",")

                    val skinToneResult = values.getOrNull(0)
                    val shadeResult = values.getOrNull(1)

                    lighterShade =
                        if (skinToneResult != null && shadeResult != null)
                            FOFLighterShade(
                                skinTone = skinToneResult,
                                shade = shadeResult,
                            )
                        else
                            null

                }

                "fof_darkershade" -> {

                    val values = (it.value as String).split(",")

                    val skinToneResult = values.getOrNull(0)
                    val shadeResult = values.getOrNull(1)

                    darkerShade =
                        if (skinToneResult != null && shadeResult != null)
                            FOFDarkerShade(
                                skinTone = skinToneResult,
                                shade = shadeResult,
                            )
                        else
                            null

                }

                "fof_skintype" -> {

                    // This is the only FOF field looked up with valueOf, so an unknown skin type
                    // throws here instead of becoming null.
                    val result = FOFSkinTypeEnum.valueOf(
                        it.value as String
                    )

                    skinType = FOFSkinType(
                        result
                    )

                }

                "fof_skinconcerns" -> {

                    // Concerns that the lookup cannot map are skipped rather than stored as null,
                    // so the list holds only recognized concerns.
                    val result = FOFSkinConcernEnum.getFOFSkinConcernFromValue(
                        it.value as String
                    )

                    if (result != null)
                        skinConcerns.add(
                            FOFSkinConcern(
                                active = it.active ?: false,
                                skinConcern = result,
                            )
                        )

                }

            }

        }

        return BeautyProfileFOF(
            skinTone = skinTone,
            bestShade = bestShade,
            darkerShade = darkerShade,
            lighterShade = lighterShade,
            skinConcerns = skinConcerns,
            skinType = skinType,
        )

    }

    /**
     * Collects one BeautyProfileVM per attribute named vm_cat1 through vm_cat10, in attribute
     * order. Duplicates are kept and no sorting by category number takes place. The result is
     * empty when none match.
     */
    fun getVMData(): List<BeautyProfileVM> {

        val vmData = mutableListOf<BeautyProfileVM>()

        this.attributes.forEach {

            when (it.name) {

                "vm_cat1",
                "vm_cat2",
                "vm_cat3",
                "vm_cat4",
                "vm_cat5",
                "vm_cat6",
                "vm_cat7",
                "vm_cat8",
                "vm_cat9",
                "vm_cat10" -> {

                    // The name is non-null here because it just matched one of the literal cases.
                    // The value must be a non-null String or the cast throws.
                    vmData.add(
                        retrieveBeautyProfileVM(it.name!!, it.value as String)
                    )

                }

            }

        }

        return vmData

    }

    /**
     * Returns null when no armo_season attribute exists. Otherwise it maps that attribute's value
     * to ArmoSeason.
     */
    fun getArmoData(): BeautyProfileArmo? {

        // find stops at the first match, so any later armo_season entries are ignored. This is the
        // reverse of the other getters, where the last entry wins.
        val result = this.attributes.find {
            it.name == "armo_season"
        }

        return result?.let {

            // The value must be a non-null String naming an ArmoSeason constant exactly. Anything
            // else throws instead of returning null.
            BeautyProfileArmo(
                armoSeason = ArmoSeason.valueOf(it.value as String)
            )

        }

    }

}
