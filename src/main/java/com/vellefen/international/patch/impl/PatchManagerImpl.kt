package com.vellefen.international.patch.impl

import com.vellefen.international.patch.IPatchManager

/** Named only by ManagerFactory, which hands it out; no code of the app asks for this service, so it has no members. */
object PatchManagerImpl : IPatchManager
