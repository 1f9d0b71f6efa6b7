package com.vellefen.international.patch

import com.vellefen.international.manager.IVellefenManager

/** Named only by ManagerFactory, which hands it out; no code of the app asks for this service, so it has no members. */
interface IPatchManager : IVellefenManager
