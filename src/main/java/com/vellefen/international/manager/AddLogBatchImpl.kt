package com.vellefen.international.manager

/** Named only by ManagerFactory, which hands it out; no code of the app asks for this service, so it has no members. */
interface IAddLogBatch : IVellefenManager

object AddLogBatchImpl : IAddLogBatch
